/*
 * Registers the studio's repository provider with the Eclipse Team framework under a fixed ID. It
 * supplies the plugin's shared file modification validator, a new move/delete hook on each call,
 * and a rule factory that keeps the default scheduling rules. Configuring and deconfiguring a
 * project do nothing.
 */
package com.calravio.fourglcm.core.provider;

import com.calravio.fourglcm.core.hooks.MoveDeleteHook;
import com.calravio.fourglstudio.core.FourglstudioCorePlugin;

import org.eclipse.core.resources.team.FileModificationValidator;
import org.eclipse.core.resources.team.IMoveDeleteHook;
import org.eclipse.core.resources.team.ResourceRuleFactory;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.team.core.RepositoryProvider;

public class CMProviderProxy extends RepositoryProvider {

	/**
	 * Returned by getID; the Team framework identifies this provider by this string.
	 */
	public static final String STUDIO_CMPROVIDER = "com.calravio.fourglstudio.cmprovider";

	@Override
	public void configureProject() throws CoreException {
	}

	@Override
	public String getID() {
		return STUDIO_CMPROVIDER;
	}

	@Override
	public void deconfigure() throws CoreException {
	}

	@Override
	public FileModificationValidator getFileModificationValidator() {
		return FourglstudioCorePlugin.getDefault().getFileModificationValidator();
	}

	@Override
	public IMoveDeleteHook getMoveDeleteHook() {
		return new MoveDeleteHook();
	}

	@Override
	public ResourceRuleFactory getRuleFactory() {
		return new FglStudioResourceRuleFactory();
	}

	public class FglStudioResourceRuleFactory extends ResourceRuleFactory {
		// Uses the default scheduling rules of ResourceRuleFactory.
	}
}
