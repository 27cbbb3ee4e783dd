package pum.simuref.matching.codetomodel;

// A matching between Java elements and EMF model elements
public interface IJavaToEmfMatching {
}
