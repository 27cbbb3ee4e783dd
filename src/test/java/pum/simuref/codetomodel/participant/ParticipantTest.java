/*
 * Checks the two example participants against a fixed model. MODEL, the Lock and both registries
 * are static, so setUp re-registers the refactoring and the matching, sets the lock, and resets
 * MODEL to shop.Order and billing.Invoice before every test. The tests call initialize,
 * checkConditions and createChange directly, passing null monitors and contexts. They also compare
 * the objects each participant exposes with the ones registered here.
 */
package pum.simuref.codetomodel.participant;

import static org.junit.Assert.*;
import static pum.simuref.codetomodel.participant.ModelRefactoringExample.*;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.Status;
import org.eclipse.emf.refactor.refactoring.core.Refactoring;
import org.eclipse.emf.refactor.refactoring.interfaces.IDataManagement;
import org.eclipse.emf.refactor.refactoring.managers.RefactoringManager;
import org.eclipse.ltk.core.refactoring.RefactoringStatus;
import org.eclipse.ltk.core.refactoring.participants.MoveArguments;
import org.eclipse.ltk.core.refactoring.participants.RefactoringParticipant;
import org.eclipse.ltk.core.refactoring.participants.RenameArguments;
import org.junit.Before;
import org.junit.Test;

import pum.simuref.lock.Lock;
import pum.simuref.matching.MatchingFactory;
import pum.simuref.matching.codetomodel.IJavaToEmfMatching;

public class ParticipantTest {

	// shop.Invoice is not in the model, and both targets are taken
	final RenameArguments renameArguments = new RenameArguments("Order", true);
	final MoveArguments moveArguments = new MoveArguments("billing", true);
	final IDataManagement dataManagement = new IDataManagement() {};
	final Refactoring refactoring = new Refactoring(REFACTORING_ID, () -> dataManagement);
	final IJavaToEmfMatching matching = new IJavaToEmfMatching() {};

	// throws from its initial check
	final ModelProcessor processor = new ModelProcessor("shop.Order", "shop.Order") {
		// Only this check is overridden, so calling it always ends in a CoreException carrying the
		// cancel status.
		public RefactoringStatus checkInitialConditions(IProgressMonitor pm) throws CoreException {
			throw new CoreException(Status.CANCEL_STATUS);
		}
	};

	@Before
	public void setUp() {
		RefactoringManager.addRefactoring(refactoring);
		MatchingFactory.getFactory().addJavaToEmfMatching(MATCHING_ID, matching);
		Lock.getInstance().setLockCodeModel(true);
		MODEL.clear();
		MODEL.add("shop.Order");
		MODEL.add("billing.Invoice");
	}

	void assertJob(RefactoringParticipant participant, String change, Object... bound)
			throws Exception {
		// assertArrayEquals compares with equals, which none of these four objects overrides, so
		// each exposed field must hold the very object set up here, including the controller
		// lambda.
		assertArrayEquals(new Object[] { refactoring, refactoring.getController(), dataManagement,
				matching }, bound);
		// Two entries, one for each failed ModelProcessor check: shop.Invoice is missing from
		// MODEL, and the target name is taken.
		assertEquals(2, participant.checkConditions(null, null).getEntries().length);
		// The change's name is the processor name, with the old and new qualified names joined by
		// " -> ".
		assertEquals(change, participant.createChange(null).getName());
	}

	@Test
	public void modelRefactoringFollowsRename() throws Exception {
		EmfRenameParticipant participant = new RenameModelParticipant();
		assertTrue(participant.initialize(processor, "shop.Invoice", renameArguments));
		assertJob(participant, "shop.Invoice -> shop.Order", participant.modelRefactoring,
				participant.controller, participant.dataManagement, participant.matching);
	}

	@Test
	public void modelRefactoringFollowsMove() throws Exception {
		EmfMoveParticipant participant = new MoveModelParticipant();
		assertTrue(participant.initialize(processor, "shop.Invoice", moveArguments));
		assertJob(participant, "shop.Invoice -> billing.Invoice", participant.modelRefactoring,
				participant.controller, participant.dataManagement, participant.matching);
	}

	@Test
	public void initializeCastsThenDeclinesWithLockUnset() {
		Lock.getInstance().setLockCodeModel(false);
		assertFalse(new RenameModelParticipant().initialize(processor, "shop.Order", renameArguments));
		assertFalse(new MoveModelParticipant().initialize(processor, "shop.Order", moveArguments));
		// A mismatched arguments type throws ClassCastException even though the lock is unset, so
		// the test expects the cast to happen before the lock check.
		assertThrows(ClassCastException.class,
				() -> new RenameModelParticipant().initialize(processor, "shop.Order", moveArguments));
		assertThrows(ClassCastException.class,
				() -> new MoveModelParticipant().initialize(processor, "shop.Order", renameArguments));
	}

	@Test
	public void failedCheckGivesFatalError() {
		EmfRenameParticipant rename = new RenameModelParticipant();
		EmfMoveParticipant move = new MoveModelParticipant();
		// The processor is set directly, skipping initialize; its initial check throws, and the
		// test expects checkConditions to report that as a fatal-error status rather than pass the
		// exception on.
		rename.modelRefactoringProcessor = processor;
		move.modelRefactoringProcessor = processor;
		assertTrue(rename.checkConditions(null, null).hasFatalError());
		assertTrue(move.checkConditions(null, null).hasFatalError());
	}
}
