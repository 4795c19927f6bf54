package com.cynedor.dbserver;

import com.cynedor.ui.ServerLookup;
import com.cynedor.ui2.StatusEvent;
import com.cynedor.ui2.ViewListener;
import com.cynedor.ui.LibraryDatabase;
import com.cynedor.util.LoggingConfig;
import com.cynedor.util.Task;
import com.cynedor.util.TextUtils;

import java.io.File;

class ImportTask extends Task {
	ImportTask(final Importer owner) {
		this.owner = owner;
	}
	@Override
	public Object doInBackground() {
		boolean retval = false;
		final ViewListener listener = (ViewListener) getListener();
		StatusEvent event = null;
		Importer.setStarted(owner, false);
		if (listener != null) {
			event = new StatusEvent(this);
			event.setRow(10);
			event.setColumn(100);
			event.setMessage(ImportContext.startText().get(strings[18]));
			listener.statusChanged(event);
		}
		final String reply = ServerLookup.queryServer(ImportContext.forSession(owner.session), strings[17],
				owner.session.server, strings[5]);
		// the reply is checked, but it does not stop the import
		if (TextUtils.isBlank(reply) || !reply.equals(strings[19]))
			Boolean.valueOf(retval);
		if (listener != null) {
			event.setRow(20);
			event.setMessage(ImportContext.checkText().get(strings[11]));
			listener.statusChanged(event);
		}
		try {
			LibraryDatabase catalogue = owner.session.database.createPanel(owner.session.keyPrefix, owner.session.filePath);
			String status = ServerLookup.queryServer(ImportContext.forSession(owner.session),
					strings[3], owner.session.server, strings[8]);
			if ((!TextUtils.isBlank(status)) && status.equals(strings[15])) {
				if (!catalogue.isConnected()) {
					ServerLookup.queryServer(ImportContext.forSession(owner.session),
							strings[3], owner.session.server, strings[10]);
					return Boolean.valueOf(retval);
				}
				if (listener != null) {
					event.setRow(30);
					event.setMessage(ImportContext.importText().get(strings[16]));
					listener.statusChanged(event);
				}
				Importer.setStarted(owner, true);
				if (!catalogue.shutdownChecked())
					return Boolean.valueOf(retval);
			}
			else {
				if (listener != null) {
					event.setMessage(ImportContext.rejectText().get(strings[12]));
					listener.errorOccurred(event);
				}
				ServerLookup.queryServer(ImportContext.forSession(owner.session),
						strings[3], owner.session.server, strings[2]);
				return Boolean.valueOf(retval);
			}
		} catch (final Exception ex) {
			ex.printStackTrace();
			if (listener != null) {
				event.setMessage(ImportContext.errorText().get(strings[0]));
				listener.errorOccurred(event);
			}
			ServerLookup.queryServer(ImportContext.forSession(owner.session),
					strings[3], owner.session.server, strings[10]);
			return Boolean.valueOf(retval);
		}
		owner.session.fileSize = 0;
		final File file = new File(owner.session.filePath);
		owner.session.fileSize += file.length();
		if (listener != null) {
			event.setRow(90);
			event.setMessage(ImportContext.sizeText().get(strings[9]));
			listener.statusChanged(event);
		}
		ServerLookup.queryServer(ImportContext.forSession(owner.session),
				strings[3], owner.session.server, strings[10]);
		ServerLookup.queryServer(ImportContext.forSession(owner.session),
				strings[3], owner.session.server, strings[13]);
		if (listener != null) {
			event.setRow(100);
			event.setMessage(ImportContext.doneText().get(strings[1]));
			listener.statusChanged(event);
		}
		return Boolean.valueOf(true);
	}
	@Override
	public void onPostExecute() {
		final int mode = ImportContext.flags();
		Importer.setStarted(owner, false);
		final boolean success = ((Boolean) getResult()).booleanValue();
		try {
			owner.session.log.setText("");
			if (success) {
				owner.session.log.append(strings[6]);
				if (mode != 0)
					owner.session.log.append(strings[7]);
			} else
				owner.session.log.append(strings[7]);
		} catch (final Exception e) {
			LoggingConfig.rootLogger.debug(e, e);
		}
		Importer.setFinished(owner, true);
		owner.getStore().put2(strings[4], strings[14]);
	}
	@Override
	public void onCancelled() {
		super.onCancelled();
	}
	private static final String[] strings;
	private final Importer owner;
	static {
		// the table is stored in two packed parts, each with its own key
		final String[] newStrings = new String[20];
		final int[] mask = {42, 39, 92, 83, 18, 42, 122};
		int offset = 0;
		String str = "";
		int limit = str.length();
		char chunk = '\f';
		int pos = -1;
		int key = 7;
		boolean firstPart = true;
		while (true) {
			pos++;
			if (str.isEmpty()) break;
			final char[] cs = str.substring(pos, pos + chunk).toCharArray();
			int i = 0;
			do {
				cs[i] = (char) (cs[i] ^ (key ^ mask[i % 7]));
				i++;
			} while (i < cs.length);
			newStrings[offset++] = new String(cs).intern();
			if ((pos += chunk) < limit) {
				chunk = str.charAt(pos);
				continue;
			}
			if (!firstPart)
				break;
			firstPart = false;
			str = "";
			limit = str.length();
			chunk = '\u0012';
			pos = -1;
			key = 107;
		}
		strings = newStrings;
	}
}
