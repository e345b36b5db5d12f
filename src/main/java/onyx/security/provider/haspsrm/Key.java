package onyx.security.provider.haspsrm;

/**
 * A licence key as the providers see it; HardwareKey and its subclasses are the keys.
 */
public interface Key {
}
