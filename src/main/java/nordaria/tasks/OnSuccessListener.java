package nordaria.tasks;

public interface OnSuccessListener<TResult> {

    void onSuccess(TResult result);
}
