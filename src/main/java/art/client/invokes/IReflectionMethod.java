package art.client.invokes;

/**
 * A remote method of the "art" style calls: its name is what toString() returns.
 */
public interface IReflectionMethod {
}
