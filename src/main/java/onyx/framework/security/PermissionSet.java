/*
 * Groups Permission entries with a JavaPackage configuration and a description, all guarded by the
 * instance lock so threads see consistent state. The constructors chain so every field is set
 * before any caller override: config starts as JAVAPACKAGE_NONE and the list starts empty.
 */
package onyx.framework.security;

import java.util.Collection;
import java.util.LinkedList;

import net.jcip.annotations.GuardedBy;

import onyx.framework.security.Definitions.JavaPackage;

import unnamed.Listener;

public class PermissionSet {

	@GuardedBy("this")
	private LinkedList<Permission> permissions;
	@GuardedBy("this")
	private JavaPackage config;
	@GuardedBy("this")
	private String description;

	public PermissionSet() {
		config = JavaPackage.JAVAPACKAGE_NONE;
		description = Listener.A_B_C_D("");
		permissions = new LinkedList<Permission>();
	}

	public PermissionSet(JavaPackage config) {
		this();
		this.config = config;
	}

	public PermissionSet(JavaPackage config, String description) {
		this(config);
		this.description = description;
	}

	public synchronized void setDescription(String description) {
		this.description = description;
	}

	public synchronized String getDescription() {
		return description;
	}

	public synchronized void setConfig(JavaPackage config) {
		this.config = config;
	}

	public synchronized JavaPackage getConfig() {
		return config;
	}

	public synchronized void addPermission(Permission permission) {
		permissions.add(permission);
	}

	/**
	 * Permission defines no equals, so this removes only the first entry that is the same object;
	 * duplicates may exist because add never checks.
	 */
	public synchronized void removePermission(Permission permission) {
		permissions.remove(permission);
	}

	/**
	 * Returns a copy taken under the lock, so callers can iterate while others add or remove, and
	 * edits to the copy leave the set unchanged.
	 */
	public synchronized Collection<Permission> getPermissions() {
		return new LinkedList<Permission>(permissions);
	}
}
