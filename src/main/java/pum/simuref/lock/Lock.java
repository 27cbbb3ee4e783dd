package pum.simuref.lock;

public class Lock {

	private static final Lock instance = new Lock();

	// set while a model refactoring is to follow a Java refactoring
	private boolean lockCodeModel;

	public static Lock getInstance() {
		return instance;
	}

	public boolean getLockCodeModel() {
		return lockCodeModel;
	}

	public void setLockCodeModel(boolean lockCodeModel) {
		this.lockCodeModel = lockCodeModel;
	}
}
