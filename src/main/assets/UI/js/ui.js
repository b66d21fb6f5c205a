/* Shared by the window pages: calls into the game and plain rendering of the data it sends. */

/* Sends an action to the window registered under iface: send('BankWindow', 'buy', 1, 'bux'). */
function send(iface, action) {
	var params = [];
	for (var i = 2; i < arguments.length; i++) {
		params.push(String(arguments[i]));
	}
	Android.call(JSON.stringify({"interface": iface, "action": action, "params": params}));
}

/* A button that runs onClick when tapped. */
function button(label, onClick) {
	return $('<button/>').html(String(label)).click(function () {
		onClick();
		return false;
	});
}

/* A table of the plain values of obj (nested objects and lists are left to the caller). */
function fields(obj) {
	var table = $('<table class="fields"/>');
	$.each(obj || {}, function (key, value) {
		if (value !== null && typeof value !== 'object') {
			table.append($('<tr/>').append($('<td class="key"/>').text(key), $('<td/>').html(String(value))));
		}
	});
	return table;
}

/* A box with the item's picture, if it names one, and its values. */
function box(item) {
	var div = $('<div class="box"/>');
	var image = item.image || item.contractIcoPath || item.prizeElem || item.prizeRes;
	if (image) {
		div.append($('<img/>').attr('src', image));
	}
	return div.append(fields(item));
}

/* One box an item; each(box, item, index) adds the item's controls. */
function boxes(items, each) {
	var list = $('<div class="list"/>');
	$.each(items || [], function (index, item) {
		var div = box(item);
		if (each) {
			each(div, item, index);
		}
		list.append(div);
	});
	return list;
}

/* Arrows that send slideLeft / slideRight to a slider window where it allows them. */
function arrows(iface, canLeft, canRight) {
	var div = $('<div class="arrows"/>');
	if (canLeft) div.append(button('&lt;', function () { send(iface, 'slideLeft'); }));
	if (canRight) div.append(button('&gt;', function () { send(iface, 'slideRight'); }));
	return div;
}
