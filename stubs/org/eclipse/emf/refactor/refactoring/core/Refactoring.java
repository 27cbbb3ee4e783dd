// Stand-in for EMF Refactor, which no registry serves.
package org.eclipse.emf.refactor.refactoring.core;

import org.eclipse.emf.refactor.refactoring.interfaces.IController;

/**
 * Holds only an id and a controller, as given.
 */
public class Refactoring {

	private final String id;
	private final IController controller;

	public Refactoring(String id, IController controller) {
		this.id = id;
		this.controller = controller;
	}

	public String getId() {
		return id;
	}

	public IController getController() {
		return controller;
	}
}
