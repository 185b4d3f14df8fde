package unnamed;

/**
 * Told of each actor a scene worker draws (WorkerThread, through PlayerActions.listener): the
 * actor's first tile, the id of the queue it came from and three more values the worker passes
 * as they are. Nothing in the repo implements it or sets the listener.
 */
interface ActorListener {
	void onActorUpdated(int tileX, int tileY, int queueId, int first, int second, int third);
}
