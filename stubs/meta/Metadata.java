// Stand-in for the Play services games data: extra metadata sent along with a loaded buffer.
package meta;

public final class Metadata {
}
