// Stand-in for a native Direct3D event query. The stand-in device draws nothing, so an issued event is done at once.
package jagdx;

public class IDirect3DEventQuery {
	private boolean issued;

	IDirect3DEventQuery() {
	}

	/** Issues the event; returns 0 (D3D_OK). */
	public int Issue() {
		issued = true;
		return 0;
	}

	/** 0 (S_OK) once the issued event is done; 1 (S_FALSE) while not issued. */
	public int IsSignaled() {
		return issued ? 0 : 1;
	}

	/** Releases the query. The int is the caller's guard value. */
	public void a(int guard) {
		issued = false;
	}
}
