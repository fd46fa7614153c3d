/*
 * Lists nine named constants with no fields or methods of their own.
 */
package it.gk.core.authentication;

public enum GKAuthenticationType {
	dummy,
	gkos,
	file,
	generic,
	openid,
	oauth,
	google,
	sicra,
	system	;

}
