package it.gk.core.channel.message;

import it.gk.core.channel.GKConnectorAbstract;

/**
 * Risposta a un invio (GKInteractionAbstract.send): onSuccess e' chiamato a invio riuscito.
 */
public abstract class GKResponseAbstract {

	public abstract void onSuccess(GKConnectorAbstract connector, Object response);
}
