package nordaria.permission;

public interface RationaleListener {

	void execute();
}
