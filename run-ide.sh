#!/bin/sh
# Start a real Eclipse IDE workbench (org.eclipse.ui.ide.workbench) with the built plug-in.
# Needs a prior `mvn -Pide package` (or verify), which fills target/ide/plugins. Each start has a fresh
# workspace (target/ide/workspace).
# Extra arguments go to Eclipse, e.g. ./run-ide.sh -perspective com.jalnolix.xmlspyforeclipse.PerspectiveXMLSPY
set -e
cd "$(dirname "$0")"
D="$PWD/target/ide"
P="$D/plugins"
PLUGIN=$(ls target/com.jalnolix.xmlspyforeclipse-*.jar | grep -v _test_fragment_ | head -1)
[ -d "$P" ] && [ -n "$PLUGIN" ] || { echo "run 'mvn -Pide package' first" >&2; exit 1; }
cp "$PLUGIN" "$P/"
LAUNCHER=$(ls "$P"/org.eclipse.equinox.launcher-*.jar)
OSGI=$(ls "$P"/org.eclipse.osgi-*.jar)
BUNDLES=""
for j in "$P"/*.jar; do
  case "$j" in "$LAUNCHER"|"$OSGI") continue ;; esac
  case "$(basename "$j")" in
    org.apache.felix.scr-*) s="@1:start" ;;
    org.eclipse.equinox.common-*|org.eclipse.equinox.event-*) s="@2:start" ;;
    org.eclipse.core.runtime-*) s="@4:start" ;;
    *) s="" ;;
  esac
  BUNDLES="${BUNDLES:+$BUNDLES,}reference:file:$j$s"
done
rm -rf "$D/workspace"
mkdir -p "$D/configuration"
cat > "$D/configuration/config.ini" <<INI
osgi.framework=file:$OSGI
osgi.bundles=$BUNDLES
osgi.bundles.defaultStartLevel=4
osgi.install.area=file:$D
eclipse.application=org.eclipse.ui.ide.workbench
INI
exec java -jar "$LAUNCHER" -configuration "$D/configuration" -data "$D/workspace" \
  -application org.eclipse.ui.ide.workbench -consoleLog -clean "$@"
