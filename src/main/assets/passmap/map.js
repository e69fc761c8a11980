// Gate map for LevelMapActivity: one link per gate, each calling Android.showToast(<0-based gate index>).
// The level comes in the URL (?vColor=<level>) and picks the level's colour; the app then calls
// buildMap(gates, tipPercent, "level-stage", "passed/total") where each gate is [label, stars | "tip" | "lock"].
var LEVEL_COLOURS = ["#e14949", "#fcd678", "#408cff", "#86d77a", "#e17fae", "#54c4f8",
		"#fccb19", "#a1ba45", "#548af8", "#30a65a", "#ffa25f"];

function levelColour() {
	var m = /[?&]vColor=(-?\d+)/.exec(window.location.search);
	var level = m ? parseInt(m[1], 10) : 0;
	return level > 0 ? LEVEL_COLOURS[(level - 1) % 11] : "#ffffff";
}

function openGate(index) {
	Android.showToast(String(index));
	return false;
}

function buildMap(gates, tipPercent, title, progress) {
	document.getElementById("title").innerHTML = title + " &nbsp; " + progress;
	document.getElementById("bar").style.width = tipPercent + "%";
	for (var i = 0; i < gates.length; i++) {
		var link = document.getElementById("gate" + i);
		if (!link) {
			continue;
		}
		var state = gates[i][1];
		if (state == "lock") {
			link.className = "gate lock";
			link.innerHTML = gates[i][0] + " (locked)";
		} else if (state == "tip") {
			link.className = "gate tip";
			link.innerHTML = gates[i][0] + " (next)";
		} else {
			link.className = "gate passed";
			link.innerHTML = gates[i][0] + " (" + state + " stars)";
		}
	}
}

document.body.style.backgroundColor = levelColour();
