package options;

/** Options a client passes along with its service arguments. */
public class ClientOptions {
}
