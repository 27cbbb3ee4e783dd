/*
 * Links an Eclipse LTK rename refactoring of code to an EMF model refactoring, so that renaming
 * code can also change the model. The participant joins only while the code-to-model lock is set.
 * initialize by id loads the EMF refactoring, its controller and its data-management object. The
 * condition checks and the change both come from modelRefactoringProcessor, and matching holds a
 * code-to-model matching chosen by id.
 */
package pum.simuref.codetomodel.participant;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.OperationCanceledException;
import org.eclipse.emf.refactor.refactoring.core.Refactoring;
import org.eclipse.emf.refactor.refactoring.interfaces.IController;
import org.eclipse.emf.refactor.refactoring.interfaces.IDataManagement;
import org.eclipse.emf.refactor.refactoring.managers.RefactoringManager;
import org.eclipse.ltk.core.refactoring.Change;
import org.eclipse.ltk.core.refactoring.RefactoringStatus;
import org.eclipse.ltk.core.refactoring.participants.CheckConditionsContext;
import org.eclipse.ltk.core.refactoring.participants.RefactoringArguments;
import org.eclipse.ltk.core.refactoring.participants.RefactoringProcessor;
import org.eclipse.ltk.core.refactoring.participants.RenameArguments;
import org.eclipse.ltk.core.refactoring.participants.RenameParticipant;

import pum.simuref.lock.Lock;
import pum.simuref.matching.MatchingFactory;
import pum.simuref.matching.codetomodel.IJavaToEmfMatching;

public abstract class EmfRenameParticipant extends RenameParticipant {

	protected RenameArguments fRenameArguments;

	protected Refactoring modelRefactoring;
	protected RefactoringProcessor modelRefactoringProcessor;
	protected IController controller;
	protected IDataManagement dataManagement;

	protected IJavaToEmfMatching matching;

	// Initialize participant
	public boolean initialize(RefactoringProcessor processor, Object element,
			RefactoringArguments arguments) {
		// The cast comes before the lock check, so an argument of another type throws here
		// whatever the lock state is.
		fRenameArguments = (RenameArguments) arguments;

		// only participate while the code-to-model lock is set
		if (!Lock.getInstance().getLockCodeModel()) {
			return false;
		}

		// The superclass records the processor and the element, then calls the abstract
		// initialize(Object) that a subclass provides.
		return super.initialize(processor, element, arguments);
	}

	public void initialize(String emfRefactoringId) {
		// The refactoring must be found first, because the controller and then the data-management
		// object are both read from it.
		modelRefactoring = RefactoringManager.getById(emfRefactoringId);
		controller = modelRefactoring.getController();
		dataManagement = controller.getDataManagementObject();
	}

	protected void setJavaToEmfMatching(String matchingId) {
		matching = MatchingFactory.getFactory().getJavaToEmfMatching(matchingId);
	}

	@Override
	public RefactoringStatus checkConditions(IProgressMonitor pm,
			CheckConditionsContext context) throws OperationCanceledException {
		// A CoreException from either check becomes a fatal error.
		RefactoringStatus resultRefactoringStatus = new RefactoringStatus();
		try {
			resultRefactoringStatus = modelRefactoringProcessor
					.checkInitialConditions(pm);

			// Merging keeps any warnings or errors from the initial check, so the caller sees both
			// sets in one status.
			resultRefactoringStatus.merge(modelRefactoringProcessor
					.checkFinalConditions(pm, null));

		} catch (CoreException e) {
			e.printStackTrace();
			resultRefactoringStatus.addFatalError(e.getMessage());
		}
		return resultRefactoringStatus;
	}

	@Override
	public Change createChange(IProgressMonitor pm) throws CoreException,
			OperationCanceledException {
		// The whole change comes from the model processor; this participant adds nothing of its
		// own to it.
		return modelRefactoringProcessor.createChange(pm);
	}

}
