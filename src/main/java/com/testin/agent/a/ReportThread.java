/*
 * Builds a report record from the given code, summary and detail on a worker thread. It then sends
 * the record to the local branch when e.b(context) is 1, or to CrashHandler.submit when it is 0.
 * Both branches set handler.reported, which releases submitSync; any other value leaves the flag
 * untouched.
 */
package com.testin.agent.a;

class ReportThread extends Thread {
    private final int code;
    private final String summary;
    private final String detail;
    final CrashHandler handler;

    ReportThread(final CrashHandler handler, final int code, final String summary,
            final String detail) {
        this.handler = handler;
        this.code = code;
        this.summary = summary;
        this.detail = detail;
    }

    @Override
    public void run() {
        com.testin.agent.b.a evi = com.testin.agent.d.a.a(handler.context, code, 10, "", summary, detail);
        switch (com.testin.agent.d.e.b(handler.context)) {
            case 1:
                // store the report locally
                try {
                    com.testin.agent.d.a.a(handler.context, evi);
                } catch (Exception exception) {
                    CrashHandler.reportException(exception);
                } finally {
                    handler.reported = true;
                }
                break;
            case 0:
                // submit to the server
                handler.submit(evi);
                break;
            default:
                break;
        }
        // The thread was created without a Runnable, so this call does nothing.
        super.run();
    }
}
