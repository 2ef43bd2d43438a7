package com.jalnolix.eclipseplugin;

import org.eclipse.core.runtime.IPath;
import org.eclipse.ui.IPathEditorInput;

/**
 * An editor input of a file in the local file system, also outside the workspace.
 */
public interface LocalFileEditorInput extends IPathEditorInput
{
	@Override
	IPath getPath();
}
