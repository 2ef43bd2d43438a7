/*
 * Turns a saved memento back into an editor input. The workspace-path key is tried first and
 * passed on as an IPath; otherwise the local-file key is passed on as a string. A memento with
 * neither key gives null.
 */
package com.jalnolix.eclipseplugin;

import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;
import org.eclipse.ui.IElementFactory;
import org.eclipse.ui.IMemento;

/**
 * Re-creates the editor inputs that ICEditorInput saved, when the workbench restores editors.
 */
public abstract class ICEditorInputFactory implements IElementFactory
{
	@Override
	public IAdaptable createElement(IMemento i_memento)
	{
		String workspacePath = i_memento.getString(ICEditorInput.TAG_WORKSPACE_PATH);
		// ICEditorInput.saveState writes only one of the two keys, so this order matters only for
		// a memento that holds both.
		if (workspacePath != null)
			return createInput(new Path(workspacePath));
		String localFile = i_memento.getString(ICEditorInput.TAG_LOCAL_FILE);
		return localFile == null ? null : createInput(localFile);
	}

	public abstract ICEditorInput createInput(String i_strFileName);

	public abstract ICEditorInput createInput(IPath i_filePath);
}
