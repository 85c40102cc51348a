// Stand-in for the update-check service's prompt callback: called when an update prompt is due,
// so the app can show it while in the foreground.
package com.dalrira.updatecheck.prompt;

public interface UpdatePromptListener {

    void needToShow();
}
