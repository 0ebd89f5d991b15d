window.onload = function () { document.getElementById("time").textContent = new Date().toLocaleString(); };
