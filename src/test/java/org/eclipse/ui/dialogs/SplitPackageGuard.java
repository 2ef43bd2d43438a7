package org.eclipse.ui.dialogs;

/**
 * Test-only marker, as org.eclipse.ui.SplitPackageGuard: keeps the split package
 * org.eclipse.ui.dialogs (org.eclipse.ui.workbench + org.eclipse.ui.ide) read through Require-Bundle.
 */
final class SplitPackageGuard {
	private SplitPackageGuard() {
	}
}
