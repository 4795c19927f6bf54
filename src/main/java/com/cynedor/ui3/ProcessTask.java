/*
 * Runs an external command built from the owning dialog's argument list in a background thread,
 * waits for it to exit, and stores its merged output and exit code in the dialog's fields. done
 * then shows the output and a message that depends on the exit code, and sets the progress panel
 * to finished. doInBackground first sets fallbacks, a resource message and -1, so done has values
 * to show if the process fails to start.
 */
package com.cynedor.ui3;

import com.cynedor.ui2.MainFrame;
import com.cynedor.util.LoggingConfig;
import com.cynedor.util.Task;
import java.io.InputStream;

class ProcessTask extends Task {

	final ProcessDialog owner;
	
	ProcessTask(ProcessDialog owner) {
		super();
		this.owner = owner;
	}

	@Override
	public Object doInBackground() {
		try {
			ProcessDialog.setRunning(owner, true);
			ProcessBuilder builder;
			owner.output = ProcessDialog.getResources().getString(strings[1]);
			owner.exitCode= -1;

			builder = new ProcessBuilder(owner.arguments);
			// Standard error is merged into the stream read below, so one read captures both.
			builder.redirectErrorStream(true);
			ProcessDialog.setProcess(owner, builder.start());
			// waitFor blocks this worker thread until the process exits; only then is its output
			// read.
			ProcessDialog.getProcess(owner).waitFor();
			InputStream stream = ProcessDialog.getProcess(owner).getInputStream();
			if (stream != null) {
				// The buffer is sized from available() plus one and filled by a single read. The
				// string is built from the whole buffer using the platform charset.
				byte[] bytes = new byte[stream.available() + 1];
				stream.read(bytes);
				owner.output = new String(bytes);
				// The exit code is recorded only when a stream was obtained; otherwise it stays
				// -1.
				owner.exitCode = ProcessDialog.getProcess(owner).exitValue();
			}
			// The running flag is cleared only after the output is captured. An exception before
			// this line leaves it set.
			ProcessDialog.setRunning(owner, false);
		} catch (Exception ex) {
			LoggingConfig.rootLogger.debug(ex,ex);
		}		
		return null;
	}

	@Override
	public void done() {
		MainFrame[] main = AppContext.getFrames();
		owner.logArea.setText(owner.output);
		// An exit code of 0, or one equal to the dialog's mode, counts as success. With no frames,
		// the success text is shown and the method returns. Otherwise the failure text below
		// replaces it.
		if ((owner.exitCode == 0) || (owner.exitCode == owner.mode)) {
			owner.resultLabel.setText(owner.exitCode + " " + ProcessDialog.getSettings().getString(strings[0])); //$NON-NLS-1$
			if (main == null) {
				owner.progressPanel.setMessage(strings[2]); //$NON-NLS-1$
				owner.progressPanel.setValue(1);
				owner.progressPanel.setIndeterminate(false);
				return;
			}
		}
		owner.resultLabel.setText(owner.exitCode + " " + ProcessDialog.getMessages().getString(strings[3])); //$NON-NLS-1$
		// The progress panel is finished the same way as on the success path: message, value 1,
		// determinate.
		owner.progressPanel.setMessage(strings[2]); 					
		owner.progressPanel.setValue(1);
		owner.progressPanel.setIndeterminate(false);
	}
	
	   private static final String[] strings;

    // Unpacks the string table: two packed segments of length-prefixed chunks
    static {
        // Fills 4 slots from two segments, keyed 15 and 115, whose first chunks are 12 and 13
        // chars long.
        String[] decodeStrings = new String[4];
        int idx0 = 0;
        String encoded0 = "";
        int length = encoded0.length();
        int chunkLength = 12;
        int idx1 = -1;
        while (true) {
            idx1++;
            if (encoded0.isEmpty()) break;
            decodeStrings[idx0++] = decode(encoded0.substring(idx1, idx1 + chunkLength), 15);
            if ((idx1 += chunkLength) >= length) break;
            chunkLength = encoded0.charAt(idx1);
        }
        encoded0 = "";
        length = encoded0.length();
        chunkLength = 13;
        idx1 = -1;
        while (true) {
            idx1++;
            if (encoded0.isEmpty()) break;
            decodeStrings[idx0++] = decode(encoded0.substring(idx1, idx1 + chunkLength), 115);
            if ((idx1 += chunkLength) >= length) break;
            chunkLength = encoded0.charAt(idx1);
        }
        strings = decodeStrings;
    }

    /**
     * For example, key 15 at index 1 gives the mask 15 ^ 95 = 80.
     */
    private static String decode(String chunk, int key) {
        char[] chars = chunk.toCharArray();
        int idx2 = 0;
        do {
            if (chars.length == 0) break;
            int mask;
            switch (idx2 % 7) {
                case 0: mask = 7; break;
                case 1: mask = 95; break;
                case 2: mask = 16; break;
                case 3: mask = 36; break;
                case 4: mask = 70; break;
                case 5: mask = 117; break;
                default: mask = 23; break;
            }
            chars[idx2] = (char) (chars[idx2] ^ (key ^ mask));
            idx2++;
        } while (idx2 < chars.length);
        return new String(chars).intern();
    }
}
