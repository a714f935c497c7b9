package com.testin.agent.b;

import android.content.Context;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

/**
 * Stand-in for the Testin agent's store of reports on the device: the one report that
 * d.a.a(Context, event) left in the app's files folder.
 */
public class c {
    private final File file;

    public c(Context context) {
        file = new File(context.getFilesDir(), com.testin.agent.d.a.STORE);
    }

    /** The stored report as a bug report, or null when there is none. */
    public com.testin.agent.c.g b() {
        if (!file.exists()) {
            return null;
        }
        try {
            com.testin.agent.c.g report = new com.testin.agent.c.g();
            report.a("exception");
            report.b(new String(Files.readAllBytes(file.toPath()), "UTF-8"));
            return report;
        } catch (IOException e) {
            com.testin.agent.base.b.c("TestinStore", e.toString());
            return null;
        }
    }

    /** Drops the stored report once it is sent. */
    public void a(int id) {
        file.delete();
    }

    /** Keeps the stored report after a failed send. */
    public void b(int id) {
        com.testin.agent.base.b.a("TestinStore", "stored report kept");
    }
}
