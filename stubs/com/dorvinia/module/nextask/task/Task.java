// Stand-in for the task helper of the engine SDK module (com.dorvinia.module.nextask), which is not
// available here. Written for this project from the app's calls; it is not the real SDK.
package com.dorvinia.module.nextask.task;

/** A unit of background work that reports how far it has got. */
public class Task {
    private int progress;
    private int maxProgress;

    protected synchronized void setProgress(int progress, int maxProgress) {
        this.progress = progress;
        this.maxProgress = maxProgress;
    }
}
