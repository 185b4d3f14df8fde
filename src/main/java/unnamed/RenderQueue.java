package unnamed;

class RenderQueue {
	/** The queue that drawn entities are queued into for hit testing during the current scene draw. */
	static ScheduleQueue pending;
}
