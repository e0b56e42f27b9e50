/*
 * The manager console's browser script: the login page's RSA login, and the settings page's
 * save, checks, tools and database / watermark editors. It answers the ids, classes and names
 * that WebLoginSession2016 and WebManager2016 write.
 */
var managerJs = (function ($) {

	var jsonPage = 'WebInformation2016.jsp';
	var reloadPage = 'WebInformation2016Init.jsp';

	/* CommControl.getControlUniCode's scheme: each character as its code + 99, then ':' */
	function uniEncode(text) {
		var encoded = '';
		for (var i = 0; i < text.length; i++) {
			encoded += (text.charCodeAt(i) + 99) + ':';
		}
		return encoded;
	}

	function modPow(base, exponent, modulus) {
		var result = BigInt(1), zero = BigInt(0), one = BigInt(1);
		base = base % modulus;
		while (exponent > zero) {
			if ((exponent & one) === one) {
				result = (result * base) % modulus;
			}
			exponent = exponent >> one;
			base = (base * base) % modulus;
		}
		return result;
	}

	/* RSA PKCS#1 v1.5 encryption of the UTF-8 text with the page's public key; hex, as ConvertCode.getSecuredKey reads it */
	function rsaEncrypt(text, modulusHex, exponentHex) {
		var modulus = BigInt('0x' + modulusHex);
		var size = Math.ceil(modulus.toString(16).length / 2);
		var message = new TextEncoder().encode(text);
		var padding = new Uint8Array(size - 3 - message.length);
		window.crypto.getRandomValues(padding);
		var hex = '0002';
		for (var i = 0; i < padding.length; i++) {
			hex += ((padding[i] % 255) + 1).toString(16).padStart(2, '0');
		}
		hex += '00';
		for (var j = 0; j < message.length; j++) {
			hex += message[j].toString(16).padStart(2, '0');
		}
		return modPow(BigInt('0x' + hex), BigInt('0x' + exponentHex), modulus).toString(16);
	}

	function login() {
		var modulus = $('#publicKeyModulus').val(), exponent = $('#publicKeyExponent').val();
		$('#securedKey').val(rsaEncrypt($('#managerId').val(), modulus, exponent));
		$('#securedCode').val(rsaEncrypt($('#managerPw').val(), modulus, exponent));
		return true;
	}

	/* posts to the console's JSON page; a refused session goes back to the login page */
	function postJson(page, data, done) {
		$.post(page, data, function (answer) {
			if (answer && answer.resultcode === '403') {
				alert(answer.message);
				window.location.replace('index.jsp');
				return;
			}
			done(answer);
		}, 'json').fail(function () {
			alert('요청이 실패하였습니다.');
		});
	}

	/* one check or delete-by-type row: its result code and message where the page has room */
	function runCheck(infoKey) {
		postJson(jsonPage, { infoKey: infoKey }, function (answer) {
			$('.' + infoKey).text(answer.resultcode).css('color', answer.color);
			$('.' + infoKey + '-msg').html(answer.message);
		});
	}

	function runTool(infoKey, data) {
		postJson(jsonPage, $.extend({ infoKey: infoKey }, data), function (answer) {
			$('#' + infoKey + '-msg').html(answer.message);
		});
	}

	function hiddenOf(name, key) {
		return $('input[name=' + name + ']').filter(function () { return this.id === key; });
	}

	/* sets, or adds, the hidden input that carries one editor entry in the saved form */
	function storeEntry(box, list, name, key, value) {
		var hidden = hiddenOf(name, key);
		if (hidden.length === 0) {
			hidden = $('<input type="hidden"/>').attr({ id: key, name: name }).appendTo(box);
			$('<option/>').val(key).text(key).appendTo(list);
		}
		hidden.val(JSON.stringify(value));
		$(list).val(key);
	}

	function removeEntry(list, name) {
		var key = $(list).val();
		hiddenOf(name, key).remove();
		$(list).find('option').filter(function () { return this.value === key; }).remove();
	}

	var databaseFields = ['databaseType', 'databaseKey', 'databaseIp', 'databasePort', 'databaseSid', 'databaseNm', 'databaseOpt', 'databaseId', 'databasePw'];
	var markFields = ['wartermarkCode', 'wartermarkUrl', 'wartermarkWidth', 'wartermarkHeight'];

	function fillFields(name, key, fields) {
		var hidden = hiddenOf(name, key);
		if (hidden.length === 0) return;
		var value = JSON.parse(hidden.val());
		$.each(fields, function (i, field) { $('#' + field).val(value[field] || ''); });
	}

	function fieldValues(fields) {
		var value = {};
		$.each(fields, function (i, field) { value[field] = $.trim($('#' + field).val() || ''); });
		return value;
	}

	function showView(panel) {
		$('#manager-main-view .main-view-width').hide();
		$('#' + panel).show();
	}

	$(function () {
		/* login page */
		$('#manager-login').on('submit', login);

		/* settings page */
		if ($('#manager-form').length === 0) return;
		$('#manager-main-view').hide();
		showView('manager-main-view-chk');

		$('#header-butt-conf').on('click', function () { $('#manager-main-view').hide(); $('#manager-main-conf').show(); });
		$('#header-butt-view').on('click', function () { $('#manager-main-conf').hide(); $('#manager-main-view').show(); });
		$('#header-butt-exit').on('click', function () { window.location.replace('index.jsp'); });
		$('#header-butt-license').on('click', function () {
			$.post(reloadPage, {}, function (answer) { alert(answer.msg); }, 'json');
		});
		$('#header-butt-save').on('click', function () {
			postJson(jsonPage, $('#manager-form').serialize(), function (answer) {
				alert(answer.msg);
				if (answer.code === 'sess') window.location.reload();
			});
		});

		$('#main-view-butt-box input').on('click', function () { showView(this.name); });
		$('input[name=verificationall]').on('change', function () { $('input[name=verification]').prop('checked', this.checked); });
		$('input[name=filedeleteall]').on('change', function () { $('input[name=filedelete]').prop('checked', this.checked); });
		$('input[name=main-view-test]').on('click', function () {
			$('input[name=verification]:checked').each(function () { runCheck(this.id); });
		});
		$('input[name=main-view-del]').on('click', function () {
			$('input[name=filedelete]:checked').each(function () { runCheck(this.id); });
		});
		$('#infokey700, #infokey800').on('click', function () { runTool(this.id, {}); });
		$('#infokey900').on('click', function () {
			var password = window.prompt('관리자 패스워드를 입력하세요.');
			if (password !== null) runTool('infokey900', { openKey: uniEncode(password) });
		});
		$('input[name=main-view-report]').on('click', function () {
			$('.main-view-rpt-frame').attr('src', ($('input[name=installPath]').val() || '/') + 'manager/' + this.id + '.jsp');
		});

		$('#databaseList').on('change', function () { fillFields('dbManager', this.value, databaseFields); });
		$('.main-conf-db-add').on('click', function () {
			var value = fieldValues(databaseFields);
			if (value.databaseKey === '') return alert('DB KEY 를 입력하세요.');
			if (value.databasePw.indexOf('VPD-') !== 0) value.databasePw = uniEncode(value.databasePw);
			storeEntry('.databaseBox', '#databaseList', 'dbManager', value.databaseKey, value);
		});
		$('.main-conf-db-del').on('click', function () { removeEntry('#databaseList', 'dbManager'); });

		$('#wartermarkList').on('change', function () { fillFields('markManager', this.value, markFields); });
		$('.main-conf-wm-add').on('click', function () {
			var value = fieldValues(markFields);
			if (value.wartermarkCode === '') return alert('워터마크 코드를 입력하세요.');
			storeEntry('.wartermarkBox', '#wartermarkList', 'markManager', value.wartermarkCode, value);
		});
		$('.main-conf-wm-del').on('click', function () { removeEntry('#wartermarkList', 'markManager'); });
	});

	var callTags = ['printCallTag|AIprint.jsp', 'flashCallTag|AIflashprint.jsp', 'partViewTag|AIPartView.jsp', 'chainPringCallTag|AIChainPrint.jsp',
		'chainConvertPdfCallTag|AIChainConvertPdf.jsp', 'chainConvertExcelCallTag|AIChainConvertExcel.jsp', 'chainConvertAR5Tag|AR5toAI.jsp',
		'signatureCallTag|aiSignatureService.jsp'];

	return {
		/* Enter in the password field logs in */
		keyEvent: function () {
			var event = window.event;
			if (event && event.keyCode === 13) {
				event.preventDefault();
				if (login()) $('#manager-login').get(0).submit();
			}
		},
		loginhome: function () { window.location.replace('index.jsp'); },
		setproperties: function () { window.location.href = 'manager2016.jsp'; },
		/* the call tags follow the module path while they are not controlled by hand */
		installpath: function () {
			if ($('#convertControl').val() !== 'off') return;
			var installPath = $('input[name=installPath]').val();
			$.each(callTags, function (i, tag) {
				var parts = tag.split('|');
				$('input[name=' + parts[0] + ']').val(installPath + 'common/' + parts[1]);
			});
		},
		/* hand control of the call tags: editable when on */
		convertControl: function () {
			var readonly = $('#convertControl').val() === 'off';
			$.each(callTags, function (i, tag) { $('input[name=' + tag.split('|')[0] + ']').prop('readonly', readonly); });
		}
	};
})(jQuery);
