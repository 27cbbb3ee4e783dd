/*
 * Drives one model refactoring by hand, as a Java rename or move would. main registers a
 * refactoring and a matching under fixed ids, fills MODEL with three names and picks a rename or
 * move participant from args[0]. It then calls run twice, before and after setting the
 * code-to-model lock. run calls the participant's initialize, then its checks, and performs its
 * change only if no error came back. Each participant builds a ModelProcessor from the old and new
 * qualified names, and that processor's checks and change all work on the shared static MODEL.
 */
package pum.simuref.codetomodel.participant;

import java.util.TreeSet;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.emf.refactor.refactoring.core.Refactoring;
import org.eclipse.emf.refactor.refactoring.interfaces.IDataManagement;
import org.eclipse.emf.refactor.refactoring.managers.RefactoringManager;
import org.eclipse.ltk.core.refactoring.Change;
import org.eclipse.ltk.core.refactoring.NullChange;
import org.eclipse.ltk.core.refactoring.RefactoringStatus;
import org.eclipse.ltk.core.refactoring.participants.CheckConditionsContext;
import org.eclipse.ltk.core.refactoring.participants.MoveArguments;
import org.eclipse.ltk.core.refactoring.participants.RefactoringArguments;
import org.eclipse.ltk.core.refactoring.participants.RefactoringParticipant;
import org.eclipse.ltk.core.refactoring.participants.RefactoringProcessor;
import org.eclipse.ltk.core.refactoring.participants.RenameArguments;
import org.eclipse.ltk.core.refactoring.participants.SharableParticipants;

import pum.simuref.lock.Lock;
import pum.simuref.matching.MatchingFactory;
import pum.simuref.matching.codetomodel.IJavaToEmfMatching;

// A model refactoring follows a Java rename or move. Arguments: rename|move ELEMENT NEW_NAME|PACKAGE
public class ModelRefactoringExample {

	static final String REFACTORING_ID = "example.refactoring";
	static final String MATCHING_ID = "example.matching";

	// the model: the qualified names of its elements
	static final TreeSet<String> MODEL = new TreeSet<>();

	// The caller's part: one participant of each kind
	static class RenameModelParticipant extends EmfRenameParticipant {
		/**
		 * Casting the element to String makes any other element type throw ClassCastException; the
		 * two calls before it pass the ids that main and the test register under.
		 */
		protected boolean initialize(Object element) {
			initialize(REFACTORING_ID);
			setJavaToEmfMatching(MATCHING_ID);
			String name = (String) element;
			// Keeps everything up to and including the last dot and appends the new simple name,
			// so shop.Invoice renamed to Order gives shop.Order; with no dot, lastIndexOf gives
			// -1, the prefix is empty, and Invoice becomes Order.
			modelRefactoringProcessor = new ModelProcessor(name,
					name.substring(0, name.lastIndexOf('.') + 1) + fRenameArguments.getNewName());
			return true;
		}

		public String getName() {
			return "Model rename";
		}
	}

	static class MoveModelParticipant extends EmfMoveParticipant {
		protected boolean initialize(Object element) {
			initialize(REFACTORING_ID);
			setJavaToEmfMatching(MATCHING_ID);
			String name = (String) element;
			// Joins the destination with the simple name after the last dot: shop.Invoice moved to
			// billing gives billing.Invoice.
			modelRefactoringProcessor = new ModelProcessor(name,
					fMoveArguments.getDestination() + "." + name.substring(name.lastIndexOf('.') + 1));
			return true;
		}

		public String getName() {
			return "Model move";
		}
	}

	// Replaces element by newElement in MODEL
	static class ModelProcessor extends RefactoringProcessor {
		final String element, newElement;

		ModelProcessor(String element, String newElement) {
			this.element = element;
			this.newElement = newElement;
		}

		public RefactoringStatus checkInitialConditions(IProgressMonitor pm) throws CoreException {
			return MODEL.contains(element) ? new RefactoringStatus()
					: RefactoringStatus.createErrorStatus("no model element " + element);
		}

		public RefactoringStatus checkFinalConditions(IProgressMonitor pm,
				CheckConditionsContext context) {
			// Fails when the target name is already in MODEL, which includes the case where
			// element equals newElement and is present.
			return MODEL.contains(newElement)
					? RefactoringStatus.createErrorStatus(newElement + " is already taken")
					: new RefactoringStatus();
		}

		public Change createChange(IProgressMonitor pm) {
			// Uses NullChange only for its name, "element -> newElement", and overrides perform to
			// edit MODEL; returning null gives no undo change, and on a TreeSet removing an absent
			// name or adding a present one does nothing.
			return new NullChange(getProcessorName()) {
				public Change perform(IProgressMonitor pm) {
					MODEL.remove(element);
					MODEL.add(newElement);
					return null;
				}
			};
		}

		public Object[] getElements() {
			return new Object[] { element };
		}

		public String getIdentifier() {
			return "example.processor";
		}

		public String getProcessorName() {
			return element + " -> " + newElement;
		}

		public boolean isApplicable() {
			return true;
		}

		public RefactoringParticipant[] loadParticipants(RefactoringStatus status,
				SharableParticipants sharedParticipants) {
			return new RefactoringParticipant[0];
		}
	}

	// The host's part: what LTK does with a participant, in its order
	static void run(RefactoringParticipant participant, String element,
			RefactoringArguments arguments) throws CoreException {
		IProgressMonitor pm = new NullProgressMonitor();
		// a model processor stands in for the Java refactoring's processor
		if (!participant.initialize(new ModelProcessor(element, element), element, arguments)) {
			System.out.println(participant.getName() + " declined: code-to-model lock unset");
			return;
		}
		RefactoringStatus status = participant.checkConditions(pm, new CheckConditionsContext());
		System.out.println("checks: " + status);
		// hasError holds for error and fatal severities, so warnings alone still let the change
		// run.
		if (!status.hasError()) {
			participant.createChange(pm).perform(pm);
		}
		System.out.println("model after: " + MODEL);
	}

	public static void main(String[] args) throws CoreException {
		IDataManagement dataManagement = new IDataManagement() {};
		RefactoringManager.addRefactoring(new Refactoring(REFACTORING_ID, () -> dataManagement));
		MatchingFactory.getFactory().addJavaToEmfMatching(MATCHING_ID, new IJavaToEmfMatching() {});
		MODEL.add("shop.Customer");
		MODEL.add("shop.Order");
		MODEL.add("billing.Invoice");
		System.out.println("model before: " + MODEL);

		// Any first argument other than rename selects move; fewer than three arguments throw
		// ArrayIndexOutOfBoundsException.
		boolean rename = args[0].equals("rename");
		RefactoringParticipant participant = rename ? new RenameModelParticipant()
				: new MoveModelParticipant();
		RefactoringArguments arguments = rename ? new RenameArguments(args[2], true)
				: new MoveArguments(args[2], true);
		// The same participant and arguments run twice; with "rename shop.Customer Client" the
		// processor maps shop.Customer to shop.Client, which passes both checks, so the change
		// leaves [billing.Invoice, shop.Client, shop.Order].
		run(participant, args[1], arguments);
		Lock.getInstance().setLockCodeModel(true);
		run(participant, args[1], arguments);
	}
}
