/*
 * Callback for session events: the event, its info text and the session.
 */
package com.wellebex.message.interfaces;

import com.wellebex.message.net.SessionEvents;

public interface IOnSessionEvent {

	void onEvent(SessionEvents event, String eventInfo, IH5Session session);
}
