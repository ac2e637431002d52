// The page side of the app's JS bridge (JavaBridgeObj): the app answers through window.fadfad.
function show(text) { document.getElementById('answer').textContent = text; }
window.fadfad = {
  onChoiceBirthday: function (date) { show(date); },
  onChoiceCountry: function (name, code) { show(name + ' +' + code); },
  onFaceVerifyResult: function (data, code, message) { show(code === 0 ? data : code + ' ' + message); }
};
