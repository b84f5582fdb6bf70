// Stand-in for the NeroLand core library's LinkActionResult: the answer to a remote link action.
package za.co.weldedor.nerolandcore.link;

public record LinkActionResult(Error error, String message) {
    public enum Error {
        NOT_OWNER
    }

    public static LinkActionResult error(Error error, String message) {
        return new LinkActionResult(error, message);
    }
}
