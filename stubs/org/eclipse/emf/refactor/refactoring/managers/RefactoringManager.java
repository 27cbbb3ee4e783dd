// Stand-in for EMF Refactor, which no registry serves.
package org.eclipse.emf.refactor.refactoring.managers;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.emf.refactor.refactoring.core.Refactoring;

/**
 * Keeps refactorings in a static map by id; adding a second one with the same id replaces the
 * first.
 */
public class RefactoringManager {

	private static final Map<String, Refactoring> refactorings = new HashMap<>();

	public static void addRefactoring(Refactoring refactoring) {
		refactorings.put(refactoring.getId(), refactoring);
	}

	public static Refactoring getById(String id) {
		return refactorings.get(id);
	}
}
