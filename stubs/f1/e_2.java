// Stand-in for the Play services data API: a value that can hand out a frozen copy of itself.
package f1;

public interface e_2<T> {
    T e();
}
