/*
 * Callback for a Repository being created, changed or removed.
 */
package onyx.repository;

import onyx.framework.repository.Repository;

public interface RepositoryChangeListener {
	
	void repositoryCreated(Repository repo);
	
	void repositoryChanged(Repository repo);
	
	void repositoryRemoved(Repository repo);
}
