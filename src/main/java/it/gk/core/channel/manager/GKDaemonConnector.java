package it.gk.core.channel.manager;

/**
 * Daemon che controlla un connettore (GKConnectorAbstract.setDaemonConnector).
 */
public class GKDaemonConnector {
}
