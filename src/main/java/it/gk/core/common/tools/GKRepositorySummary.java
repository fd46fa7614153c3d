/*
 * Collects counters for one sync run: bytes and files synced, files checked, and an average
 * download figure, plus start and stop times taken from jtdate. The timer starts at construction
 * and again on reset. toString stops the timer if it is still running, so the first call fixes the
 * elapsed span and later calls report the same span.
 */
package it.gk.core.common.tools;

import java.util.Date;

public class GKRepositorySummary {

	/**
	 * avgDownloadBytes uses -1 to mean not set, and reset restores that value.
	 */
	private int totalSyncBytes = 0, totalSyncFiles = 0, totalCheckFiles = 0, avgDownloadBytes = -1;
	private Date startTimer, stopTimer;
	
	public GKRepositorySummary() {
		startTimer = jtdate.CurDate();
		stopTimer = null;
	}
	
	public int getAvgDownloadBytes() {
		return avgDownloadBytes;
	}

	public void setAvgDownloadBytes(int avgDownloadBytes) {
		this.avgDownloadBytes = avgDownloadBytes;
	}

	/*
	 * setta i contatori a zero
	 */
	public void reset() {
		avgDownloadBytes = -1;
		totalSyncBytes = 0;
		totalSyncFiles = 0;
		totalCheckFiles = 0;
		
		startTimer = jtdate.CurDate();
		stopTimer = null;
	}
	
	public void stopTimer() {
		stopTimer = jtdate.CurDate();
	}
	
	public int getTotalCheckFiles() {
		return totalCheckFiles;
	}
	
	public int getTotalSyncFiles() {
		return totalSyncFiles;
	}
	
	public void addTotalCheckFiles() {
		totalCheckFiles++;
	}
	
	public void addTotalSyncFiles() {
		totalSyncFiles++;
	}
	
	public int getTotalSyncBytes() {
		return totalSyncBytes;
	}

	public void addTotalSyncBytes(int totalSyncBytes) {
		// Adds to a running int total, so totals beyond Integer.MAX_VALUE wrap around.
		this.totalSyncBytes += totalSyncBytes;
	}

	public String toString() {
		if (stopTimer == null)
			stopTimer();
		
		return "tempo impiegato " + jtdate.elapsedTime(startTimer, stopTimer) + " - files controllati " + getTotalCheckFiles() + " - files aggiornati " + getTotalSyncFiles() + " - bytes totali scaricati " + getTotalSyncBytes() + " - avg downbytes " + getAvgDownloadBytes(); 
	}
	
}
