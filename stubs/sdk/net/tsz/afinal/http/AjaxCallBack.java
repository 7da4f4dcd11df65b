// Stand-in for the afinal library: the callbacks of a FinalHttp request. FinalHttp calls them
// on the main thread; the app overrides the ones it needs.
package net.tsz.afinal.http;

public abstract class AjaxCallBack<T> {
	public void onStart() {
	}

	/** count: total bytes (-1 if the server gives no length); current: bytes received so far. */
	public void onLoading(long count, long current) {
	}

	public void onSuccess(T t) {
	}

	/** errorNo: the HTTP status, or 0 when no answer came; strMsg: what went wrong. */
	public void onFailure(Throwable t, int errorNo, String strMsg) {
	}
}
