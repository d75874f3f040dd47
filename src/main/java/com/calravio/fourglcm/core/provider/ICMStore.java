package com.calravio.fourglcm.core.provider;

import com.calravio.fourglcm.baanscm.CmBrowseComponents;
import com.calravio.fourglcm.core.model.IApplicationServer;
import com.calravio.fourglcm.core.model.IComponentType;
import com.calravio.fourglcm.core.model.IContainer;
import com.calravio.fourglcm.core.model.IModule;
import com.calravio.fourglcm.core.model.IPackage;
import com.calravio.fourglcm.proxy.CMComponentProperties;
import com.calravio.fourglstudio.proxy.resource.FourglStudioFileExtensions;

import java.util.List;

/**
 * ICMStore manages the retrieval of Component Manager data
 */
public interface ICMStore {

    /**
     * Retrieves a complete list of top level containers
     * @param includePackages also include modules of type package?
     * @return list of top level IContainer(s)
     * @throws Exception
     */
    public List<IContainer> getPackagesAndModules(boolean includePackages)
            throws Exception;

    /**
     * Given a package, get a list of Component Types available within it.
     * @param pkg package to get component types for
     * @return List of IComponentTypes
     */
    public List getComponentTypes(IPackage pkg) throws Exception;

    /**
     * Given a Component Type, get a list of Modules of that type
     * @param ct Component Type to get modules for
     * @return list of IModules
     * @throws Exception
     */
    public List getModules(IComponentType ct) throws Exception;

    /**
     * Given a Module, retrieve a list of Components within it
     * @param module Module to get the components for
     * @return the list of IComponent
     * @throws Exception
     */
    public List getComponents(IModule module) throws Exception;

    /**
     * Return the component class
     * @return ICMComponent component
     */
    public ICMComponent getCMComponent();

    /**
     * Gets the IApplicationServer attached to this CM store.
     * @return IApplicationServer Application server in use
     */
    public IApplicationServer getApplicationServer();

    /**
     * Determines whether the component exists in Component Manager or not
     * @param ftype type of component to check
     * @param path path of component to check
     * @param local local flag
     * @return true if exists, else false
     */
    public boolean exists(FourglStudioFileExtensions.ComponentFileType ftype, String path, boolean local);

    /**
     * Return descriptive text about the component
     * @param ftype the component type
     * @param path path of component to check
     * @return description of component
     */
    public String getComponentDescription(FourglStudioFileExtensions.ComponentFileType ftype, String path);

    /**
     * Browses the components of the given path.
     */
    public CmBrowseComponents browseComponents(String path, String fileFilter,
            String start, int findFlag) throws Exception;

    /**
     * Searches the components of the given type and path.
     */
    public CMComponentProperties[] searchComponents(FourglStudioFileExtensions.ComponentFileType ftype,
            String path, String fileFilter, int maxComponents);

    /**
     * Lists the components of the given type and path.
     */
    public CMComponentProperties[] listComponents(FourglStudioFileExtensions.ComponentFileType ftype,
            String path, int maxComponents);

    /**
     * Returns the modified components.
     */
    public CMComponentProperties[] getModifiedComponents(String path1,
            String path2);
}
