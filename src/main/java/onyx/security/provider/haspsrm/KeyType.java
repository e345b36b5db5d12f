package onyx.security.provider.haspsrm;

/**
 * The kind of key memory that a KeyMemory image is made for, known by its size in bytes.
 */
public interface KeyType {
    int getSize();
}
