/*
 * Empty abstract layer between GamesClientStub and concrete stubs such as DataBufferStub.
 */
package callbacks;

public abstract class GamesClientStubBase extends GamesClientStub {
}
