package onyx.core.vfs;

/**
 * Capability is a set of abstractions used by FileSystems
 * to determine what kinds of services can be performed
 * with a FileName or a FileObject.
 *
 */
public class Capability {
}
