// Stand-in for EMF Refactor, which no registry serves.
package org.eclipse.emf.refactor.refactoring.interfaces;

public interface IDataManagement {
}
