package it.gk.core.channel.message;

import it.gk.core.channel.GKConnectorAbstract;
import it.gk.core.common.tools.jtstring;

/**
 * The status of a user (from) on a connector. GKPresenceManager keeps one per user and connector,
 * under getID(): the user and the connector's ID joined with '-'.
 */
public class GKMessagePresence extends GKMessage {
	private String fullName = "";
	private boolean available = false;
	private boolean away = false;
	private String message = "";
	private GKConnectorAbstract connector = null;

	public GKMessagePresence() {
		super(GKMessageType.presence, GKMessageDirection.in);
	}

	/**
	 * user + "-" + connector ID, built as GKPresenceManager.get(user, connectorID) builds it (a
	 * missing connector gives a null ID).
	 */
	@Override
	public String getID() {
		return getFrom() + "-" + (connector == null ? null : connector.getID());
	}

	public void setFullName(String fullName) {
		this.fullName = fullName;
	}

	public void setAvailable(boolean available) {
		this.available = available;
	}

	public void setAway(boolean away) {
		this.away = away;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public GKConnectorAbstract getConnector() {
		return connector;
	}

	public void setConnector(GKConnectorAbstract connector) {
		this.connector = connector;
	}

	/**
	 * The status text given by the user; without one "away", "online" or "offline" from the flags.
	 */
	public String getStatus() {
		if (!jtstring.Empty(message))
			return message;
		return away ? "away" : available ? "online" : "offline";
	}

	/**
	 * Takes the state of p: its flags and status, and each of its texts and its connector where
	 * set.
	 */
	public void merge(GKMessagePresence p) {
		if (p.getFrom() != null)
			setFrom(p.getFrom());
		if (p.getTo() != null)
			setTo(p.getTo());
		if (p.getSubject() != null)
			setSubject(p.getSubject());
		if (p.getBody() != null)
			setBody(p.getBody());
		if (!jtstring.Empty(p.fullName))
			fullName = p.fullName;
		if (p.connector != null)
			connector = p.connector;
		available = p.available;
		away = p.away;
		message = p.message;
	}
}
