/*
 * Keeps one shared registry, reached through getFactory, that maps a matching id to an
 * IJavaToEmfMatching; adding under an id already present replaces the earlier entry, and an
 * unknown id gives null.
 */
package pum.simuref.matching;

import java.util.HashMap;
import java.util.Map;

import pum.simuref.matching.codetomodel.IJavaToEmfMatching;

public class MatchingFactory {

	private static final MatchingFactory factory = new MatchingFactory();

	private final Map<String, IJavaToEmfMatching> javaToEmfMatchings = new HashMap<>();

	public static MatchingFactory getFactory() {
		return factory;
	}

	public void addJavaToEmfMatching(String matchingId, IJavaToEmfMatching matching) {
		javaToEmfMatchings.put(matchingId, matching);
	}

	public IJavaToEmfMatching getJavaToEmfMatching(String matchingId) {
		return javaToEmfMatchings.get(matchingId);
	}
}
