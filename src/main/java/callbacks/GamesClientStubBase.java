package callbacks;

/**
 * Adds no members. DataBufferStub extends it to supply the buffer.
 */
public class GamesClientStubBase extends GamesClientStub {
}
