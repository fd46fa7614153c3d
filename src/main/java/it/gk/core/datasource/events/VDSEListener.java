package it.gk.core.datasource.events;

import java.util.EventListener;

/**
 * Receives record, page and boundary events from a data source. Implementations must provide all
 * nine methods. Events built without a row report -1 from getRow and getRecordNumber, and null
 * from getValue.
 */
public interface VDSEListener  extends EventListener {
	/**
         *
         * @param evt VDSEEvent
         */
        public abstract void recordAdd(VDSEEvent evt);
	/**
         *
         * @param evt VDSEEvent
         */
        public abstract void recordDelete(VDSEEvent evt);
	/**
         *
         * @param evt VDSEEvent
         */
        public abstract void recordInsert(VDSEEvent evt);
	/**
         *
         * @param evt VDSEEvent
         */
        public abstract void recordUpdate(VDSEEvent evt);
	/**
         *
         * @param evt VDSEEvent
         */
        public abstract void recordPosted(VDSEEvent evt);
	/**
         *
         * @param evt VDSEEvent
         */
        public abstract void pageChange(VDSEEvent evt);
	/**
         *
         * @param evt VDSEEvent
         */
        public abstract void startOfVDS(VDSEEvent evt);
	/**
         *
         * @param evt VDSEEvent
         */
        public abstract void endOfVDS(VDSEEvent evt);

	/**
         *
         * @param evt VDSEEvent
         */
        public abstract void rowAddEvent(VDSEEvent evt);
}
