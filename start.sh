#!/bin/bash
# Builds 4GL Studio and starts the Eclipse 4.27 IDE with the plug-in and the ERP stand-in (under Xvfb when
# there is no display). The run folder run/ keeps the configuration, the workspace (run/workspace) and the
# stand-in's data (run/erp, copied from stubs/seed on the first start; delete it to start afresh).
cd "$(dirname "$0")" || exit 1
rm -rf build/bundle/target/eclipse
mvn -B -q -DskipTests package || exit 1
ROOT=$PWD
PLUGINS=$ROOT/build/bundle/target/eclipse/plugins
mkdir -p run/configuration
rm -rf run/configuration/org.eclipse.core.runtime # the extension registry's cache: -clean keeps it, and a rebuilt plugin.xml would not be read
[ -d run/erp ] || cp -r stubs/seed run/erp
python3 - "$PLUGINS" "$ROOT" > run/configuration/config.ini <<'PY'
import glob, os, sys, zipfile
plugins, root = sys.argv[1], sys.argv[2]
levels = {"org.eclipse.equinox.common": "@2:start", "org.apache.felix.scr": "@2:start",
          "org.eclipse.equinox.event": "@2:start", "org.eclipse.core.runtime": "@start"}
bundles = []
for jar in sorted(glob.glob(plugins + "/*.jar")) + glob.glob(root + "/build/bundle/target/com.calravio.fourglstudio-*.jar"):
    with zipfile.ZipFile(jar) as z:
        manifest = z.read("META-INF/MANIFEST.MF").decode("utf-8", "replace").replace("\r", "").replace("\n ", "")
    names = [l.split(":", 1)[1].split(";")[0].strip() for l in manifest.split("\n") if l.startswith("Bundle-SymbolicName:")]
    if names and names[0] != "org.eclipse.osgi":
        bundles.append("reference:file:" + jar + levels.get(names[0], ""))
print("osgi.bundles=" + ",".join(bundles))
print("osgi.bundles.defaultStartLevel=4")
print("eclipse.application=org.eclipse.ui.ide.workbench")
print("osgi.instance.area=" + root + "/run/workspace")
print("eclipse.pluginCustomization=" + root + "/build/plugin_customization.ini")
PY
RUN=(java -Dorg.eclipse.swt.internal.SessionManagerDBus.disable=true -Dfourglstudio.stub.root="$ROOT/run/erp"
	-cp "$(ls "$PLUGINS"/org.eclipse.osgi-*.jar)" build/Start.java -configuration "$ROOT/run/configuration" -data "$ROOT/run/workspace"
	-consoleLog -clean "$@")
if [ -z "$DISPLAY" ]; then
	exec xvfb-run -a -s "-screen 0 1280x1024x24" "${RUN[@]}"
fi
exec "${RUN[@]}"
