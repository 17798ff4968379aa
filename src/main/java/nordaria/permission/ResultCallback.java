package nordaria.permission;

public interface ResultCallback<T> {
	void onResult(T result);
}
