/*
 * Thread that blocks on waitFor and stores the exit code. exitCode stays null until the process
 * ends or the wait is interrupted.
 */
package com.calrorel.camera.lingtong;

public final class ProcessWaiter extends Thread {
    public final Process process;
    public Integer exitCode;

    public ProcessWaiter(Process process) {
        this.process = process;
    }

    @Override
    public final void run() {
        try {
            this.exitCode = process.waitFor();
        } catch (InterruptedException e) {
        }
    }

}
