/*
 * Pairs a short event code with an optional payload, which stays null when only a code is given.
 */
package unnamed;

public final class Command {
    public short code;
    public Object value;

    public Command(final short code) {
        this.code = code;
    }

    public Command(final short code, final Object value) {
        this.code = code;
        this.value = value;
    }
}
