package com.calravio.fourglstudio.test.actions;

import com.calravio.fourglstudio.test.cmtest.CM_ActivityTestCase;
import com.calravio.fourglstudio.test.cmtest.CM_TestData;
import com.calravio.fourglstudio.test.cmtest.IStudioTest;
import com.calravio.fourglstudio.ui.views.TaskExplorer;

import java.io.PrintStream;

import org.eclipse.core.resources.IResource;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.swt.custom.BusyIndicator;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.console.ConsolePlugin;
import org.eclipse.ui.console.IConsole;
import org.eclipse.ui.console.MessageConsole;

/**
 * Runs the activity self-test (CM_ActivityTestCase) on the activity selected in the Activity Explorer and
 * writes its progress and results to a console. The Activity Explorer offers it only when the test
 * environment is set: the system property "fourglstudio.test" or the environment variable FOURGLSTUDIO_TEST.
 */
public class StartTestAction extends Action
{
	public static boolean b_Environment_Set = System.getProperty("fourglstudio.test") != null //$NON-NLS-1$
		|| System.getenv("FOURGLSTUDIO_TEST") != null; //$NON-NLS-1$

	public StartTestAction()
	{
		super("Start Test"); //$NON-NLS-1$
		setToolTipText("Run the activity test on the selected activity"); //$NON-NLS-1$
	}

	public void run()
	{
		final Shell l_shell = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell();
		TaskExplorer l_explorer = TaskExplorer.getTaskExplorerIfExist();
		Object l_selected = l_explorer == null ? null : ((IStructuredSelection) l_explorer.getViewer().getSelection()).getFirstElement();
		if (!(l_selected instanceof IResource))
		{
			MessageDialog.openInformation(l_shell, "Start Test", "Select the activity to run the test in."); //$NON-NLS-1$ //$NON-NLS-2$
			return;
		}
		MessageConsole l_console = new MessageConsole("ERP LN Studio Test", null); //$NON-NLS-1$
		ConsolePlugin.getDefault().getConsoleManager().addConsoles(new IConsole[] {l_console});
		ConsolePlugin.getDefault().getConsoleManager().showConsoleView(l_console);
		final PrintStream l_out = new PrintStream(l_console.newMessageStream(), true);
		final IStudioTest l_test = new CM_ActivityTestCase();
		final CM_TestData l_testData = l_test.getTestData(l_shell, ((IResource) l_selected).getProject(), l_out);
		if (l_testData == null)
		{
			return;
		}
		BusyIndicator.showWhile(l_shell.getDisplay(), new Runnable()
		{
			public void run()
			{
				new junit.textui.TestRunner(l_out).doRun(l_test.getTestSuite(l_shell, l_out, l_testData));
			}
		});
	}
}
