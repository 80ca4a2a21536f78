#!/usr/bin/env bash
# Writes src/main/res/values/public.xml: pins the ids of the hand-written R.java for the resources
# the project has, so that aapt v1 gives each the same number. Run it after adding resources.
#   bash build/pin-ids.sh
set -euo pipefail
cd "$(dirname "$0")/.."
res=src/main/res
r=src/main/java/com/norvelix/sberometr/R.java

# "type name" of every resource present in res/ (values entries and files)
present=$( {
    grep -rhoE '<(string|color|dimen|integer|style|string-array|integer-array|array|attr) name="[^"]+"' "$res"/values*/ \
        | sed -E 's/<(string-array|integer-array)/<array/; s/<([a-z]+) name="([^"]+)"/\1 \2/'
    for d in "$res"/*/; do
        t=$(basename "$d"); t=${t%%-*}
        [ "$t" = values ] && continue
        for f in "$d"*; do [ -f "$f" ] && n=$(basename "$f") && echo "$t ${n%%.*}"; done
    done
} | sed -E '/^style /s/\./_/g' | sort -u )

{
    echo '<?xml version="1.0" encoding="utf-8"?>'
    echo '<resources>'
    # ids are cheap: all of R.id are declared and pinned
    awk '/static final class id/ {f=1} /static final class integer/ {f=0}
         f && /static int/ {n=$0; sub(/.*static int /, "", n); sub(/ *=.*/, "", n); printf "    <item type=\"id\" name=\"%s\"/>\n", n}' "$r"
    awk '/static final class [a-z]+/ {t=$0; sub(/.*class /, "", t); sub(/[^a-z].*/, "", t)}
         /static int [A-Za-z0-9_]+ *= *[0-9]+;/ && t != "styleable" {
             n=$0; sub(/.*static int /, "", n); sub(/ *=.*/, "", n); v=$0; sub(/.*= */, "", v); sub(/;.*/, "", v)
             if (t == "style") gsub(/_/, ".", n)
             printf "    <public type=\"%s\" name=\"%s\" id=\"0x%08x\"/>\n", t, n, v}' "$r" | while IFS= read -r line; do
        t=$(sed -E 's/.*type="([a-z]+)".*/\1/' <<<"$line")
        n=$(sed -E 's/.*name="([^"]+)".*/\1/; s/\./_/g' <<<"$line")
        if [ "$t" = id ] || grep -qx "$t $n" <<<"$present"; then echo "$line"; fi
    done
    # Library-only types, kept away from type 0x01, which aapt v1 keeps for attr
    cat <<'EOF'
    <public type="anim" name="abc_fade_in" id="0x7f020000"/>
    <public type="animator" name="design_appbar_state_list_animator" id="0x7f050000"/>
    <public type="bool" name="abc_action_bar_embed_tabs" id="0x7f090000"/>
    <public type="interpolator" name="btn_checkbox_checked_mtrl_animation_interpolator_0" id="0x7f0c0000"/>
    <public type="plurals" name="mtrl_badge_content_description" id="0x7f0e0000"/>
    <public type="raw" name="firebase_common_keep" id="0x7f110000"/>
EOF
    echo '</resources>'
} > "$res/values/public.xml"
echo "pinned $(grep -c '<public' "$res/values/public.xml") resources"
