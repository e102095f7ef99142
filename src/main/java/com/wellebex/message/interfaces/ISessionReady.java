/*
 * A one-method callback that receives a SessionErrors result and the session it concerns.
 */
package com.wellebex.message.interfaces;

public interface ISessionReady {

	void onReady(IH5Session.SessionErrors result, IH5Session session);
}
